/*
 * Launches the start activity under Robolectric in different stored states and checks which screen
 * it opens next: the account screen in login or registration mode, the beacon wizard, or the main
 * screen. Stored preferences decide the path: the discovered flag, the wizard never-show flag and
 * a stored account with its login type. For an email account the activity posts a token request to
 * the test backend. The canned answer either replaces the stored token or logs the account out and
 * sends the user to the login screen with an error key. The helper started drains every activity
 * intent the start screen launched, and tokenRequest picks the login call out of the requests the
 * start sends.
 */
package com.zallefen.android.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zallefen.android.Host;
import com.zallefen.android.R;
import com.zallefen.android.TestBackend;
import com.zallefen.android.models.Account;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.ui.MainActivity;
import com.zallefen.android.ui.account.AccountActivity;
import com.zallefen.android.ui.account.LoginFragment;
import com.zallefen.android.ui.account.LoginType;
import com.zallefen.android.ui.beaconwizard.BeaconWizardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

/** The welcome screen: its buttons, the wizard-or-main choice and the silent login of a stored account. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Each test resets the backend and starts providers, then stores only the preferences it
        // needs itself.
        TestBackend.reset();
        Host.startProviders();
    }

    @Test
    public void loginAndRegistrationOpenTheAccountScreenInTheirMode() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // On a first launch with nothing stored, the welcome buttons are shown.
        assertEquals(View.VISIBLE, start.findViewById(R.id.login_button).getVisibility());
        start.findViewById(R.id.login_button).performClick();
        Intent login = shadowOf(start).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), login.getComponent().getClassName());
        // The mode travels as the "type" string extra on the account screen's intent.
        assertEquals("login", login.getStringExtra("type"));
        start.findViewById(R.id.registration_button).performClick();
        assertEquals("registration", shadowOf(start).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void theBeaconWizardComesFirstUntilShownExceptForWeatherOrBeaconNotifications() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Exploring marks the app as discovered and, since the wizard has not been shown yet,
        // opens the wizard first.
        start.findViewById(R.id.explore_button).performClick();
        assertEquals(BeaconWizardActivity.class.getName(), started(start).get(0).getComponent().getClassName());
        assertTrue(AppPreferences.isDiscovered(start));

        // Discovered now: the next launch skips the welcome buttons; a weather notification skips the wizard.
        Intent weather = new Intent(TestBackend.context(), StartActivity.class).putExtra("group", "weather");
        // This second launch in the same test relies on the discovered flag set above; the "group"
        // extra stands for a weather notification.
        start = Robolectric.buildActivity(StartActivity.class, weather).setup().get();
        Intent next = started(start).get(0);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The extra is forwarded to the main screen unchanged, and the start screen finishes
        // itself.
        assertEquals("weather", next.getStringExtra("group"));
        assertTrue(start.isFinishing());
    }

    @Test
    public void aStoredAccountLogsInSilentlyAndStoresTheNewToken() throws Exception {
        // Never-show keeps the wizard out of the way, so the stored account alone decides where
        // the start goes.
        AppPreferences.setWizardNeverShow(TestBackend.context(), true);
        storeAccount();
        // A canned 200 answer from the token endpoint that carries the new token "fresh".
        TestBackend.on("POST /appservice/token", 200, "{\"access_token\":\"fresh\",\"email\":\"anna@example.com\"}");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();

        // The login is a form-encoded password grant of the stored address and password; the at
        // sign arrives encoded as %40.
        assertEquals("grant_type=password&username=anna%40example.com&password=secret1", tokenRequest().getBody().readUtf8());
        // Lets the backend answer be handled before the stored token and the screen are checked.
        TestBackend.settle();
        assertEquals("fresh", AppPreferences.getToken(start));
        // With a stored account, the welcome buttons are hidden.
        assertEquals(View.GONE, start.findViewById(R.id.explore_button).getVisibility());
        assertEquals(MainActivity.class.getName(), started(start).get(0).getComponent().getClassName());
    }

    @Test
    public void aRefusedPasswordLogsOutAndOpensTheLoginScreenWithItsMessage() throws Exception {
        AppPreferences.setWizardNeverShow(TestBackend.context(), true);
        storeAccount();
        // A 400 answer with this error text stands for a wrong password.
        TestBackend.on("POST /appservice/token", 400, "{\"error\":\"The user name or password is incorrect.\"}");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        tokenRequest();
        TestBackend.settle();

        // The refusal clears the stored account.
        assertNull(AppPreferences.getAccount(start));
        Intent login = null;
        // Keeps the last started intent aimed at the account screen and skips any other screens
        // started before it.
        for (Intent intent : started(start)) {
            if (intent.getComponent().getClassName().equals(AccountActivity.class.getName())) {
                login = intent;
            }
        }
        // The account screen receives the error as a string key rather than as the message text.
        assertEquals("login_wrong_password", login.getStringExtra("error"));
        // Building the account screen from that same intent shows the key's message as a toast and
        // opens the login form.
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, login).setup().get();
        assertEquals(start.getString(R.string.login_wrong_password), ShadowToast.getTextOfLatestToast());
        assertTrue(account.getSupportFragmentManager().findFragmentById(R.id.content) instanceof LoginFragment);
    }

    @Test
    public void aStoredAccountWaitsForTheLoginCheckAndALaterLoginStillReachesTheMainScreen() throws Exception {
        AppPreferences.setWizardNeverShow(TestBackend.context(), true);
        storeAccount();
        TestBackend.on("POST /appservice/token", 400, "{\"error\":\"The user name or password is incorrect.\"}");
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity start = controller.get();
        tokenRequest();
        TestBackend.settle();
        List<Intent> intents = started(start);
        // Exactly one screen is started: the start screen waits for the login check instead of
        // opening the main screen beside the login screen.
        assertEquals(1, intents.size());
        assertEquals(AccountActivity.class.getName(), intents.get(0).getComponent().getClassName());
        // It does not finish, so the user comes back here after signing in.
        assertFalse(start.isFinishing());

        // The user signs in on the login screen and comes back here.
        controller.pause().stop();
        // Storing the account again stands for the login done on the account screen.
        storeAccount();
        controller.start().resume();
        // On resume the start screen sees the stored account, goes on to the main screen and
        // finishes.
        assertEquals(MainActivity.class.getName(), started(start).get(0).getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void aStoredAppleAccountHasNoLoginCheckAndGoesOnToTheMainScreen() {
        AppPreferences.setWizardNeverShow(TestBackend.context(), true);
        // An Apple login is stored without a password, so there is nothing to send to the token
        // endpoint.
        AppPreferences.saveLogin(TestBackend.context(), LoginType.APPLE, "anna@example.com", null, "old",
                new Account("u1", "anna@example.com", "Anna", "Berg", "en"));
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The main screen is the first screen started, with no backend answer to wait for.
        assertEquals(MainActivity.class.getName(), started(start).get(0).getComponent().getClassName());
    }

    /**
     * Stores an email login with a password and the token "old", which is the state that triggers
     * the silent login.
     */
    private static void storeAccount() {
        AppPreferences.saveLogin(TestBackend.context(), LoginType.EMAIL, "anna@example.com", "secret1", "old",
                new Account("u1", "anna@example.com", "Anna", "Berg", "en"));
    }

    /** The login request among the others of the start (the trip planner sync). */
    private static RecordedRequest tokenRequest() throws InterruptedException {
        // Reads at most five recorded requests and returns the first one aimed at the token path,
        // skipping the others the start sends.
        for (int i = 0; i < 5; i++) {
            RecordedRequest request = TestBackend.next();
            if (request.getPath().equals("/appservice/token")) {
                return request;
            }
        }
        // Five requests without a token call fail the test.
        throw new AssertionError("no login request");
    }

    /**
     * Pops pending started-activity intents from the shadow until it returns null and keeps them
     * in launch order. Calling it again returns only the intents started since the last call.
     */
    private static List<Intent> started(StartActivity start) {
        List<Intent> intents = new ArrayList<>();
        for (Intent next; (next = shadowOf(start).getNextStartedActivity()) != null; ) {
            intents.add(next);
        }
        return intents;
    }
}
