/*
 * Tests AccountActivity opened with the registration type: the form's local rules, the register
 * request, and the login that follows it. fill types matching passwords and then ticks the
 * checkbox, which enables the register button. A successful registration must be followed by a
 * password token request with the same credentials, storing the login and opening the main screen.
 * A refused one must show its dialog, send nothing further and keep the screen open.
 */
package com.zallefen.android.ui.account;

import static com.zallefen.android.ui.account.LoginTest.answerDialogMessage;
import static com.zallefen.android.ui.account.LoginTest.error;
import static com.zallefen.android.ui.account.LoginTest.tap;
import static com.zallefen.android.ui.account.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.FacebookSdk;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zallefen.android.Host;
import com.zallefen.android.R;
import com.zallefen.android.TestBackend;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The registration form: its rules, registering, then logging in. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private AccountActivity activity;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        FacebookSdk.setExecutor(LoginTest.FACEBOOK_WORK::add);
        Host.startProviders();
        // The "registration" type selects the registration form in the same activity used for
        // login.
        Intent intent = new Intent(TestBackend.context(), AccountActivity.class).putExtra("type", "registration");
        activity = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
    }

    @Test
    public void registeringSendsTheFormThenLogsInWithItsCredentials() throws Exception {
        // Both answers are queued up front because the login follows the registration without any
        // further input.
        TestBackend.on("POST /appservice/api/v1/Account/Register", 200,
                "{\"id\":\"u1\",\"email\":\"anna@example.com\",\"first_name\":\"Anna\",\"last_name\":\"Berg\"}");
        TestBackend.on("POST /appservice/token", 200, LoginTest.LOGIN_DATA);
        fill("secret1");
        tap(activity, R.id.btn_register);

        // The register body is JSON carrying the form's fields, with the repeated password sent as
        // confirm_password.
        JsonObject sent = JsonParser.parseString(TestBackend.next().getBody().readUtf8()).getAsJsonObject();
        assertEquals("anna@example.com", sent.get("email").getAsString());
        assertEquals("Berg", sent.get("last_name").getAsString());
        assertEquals("secret1", sent.get("confirm_password").getAsString());
        // The second request logs in with the registered address and password, form-encoded like
        // the login screen's request.
        assertEquals("grant_type=password&username=anna%40example.com&password=secret1", TestBackend.next().getBody().readUtf8());
        TestBackend.settle();
        assertEquals(LoginType.EMAIL, AppPreferences.getLoginType(activity));
        assertEquals("tok1", AppPreferences.getToken(activity));
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachRuleShowsItsErrorAndNothingIsSentUntilAllPass() throws Exception {
        // The register button starts disabled, and a tap on the checkbox enables it.
        assertFalse(activity.findViewById(R.id.btn_register).isEnabled());
        tap(activity, R.id.checkbox);
        assertTrue(activity.findViewById(R.id.btn_register).isEnabled());

        // With an empty form, one tap shows each field's error.
        tap(activity, R.id.btn_register);
        assertEquals(activity.getString(R.string.validation_not_empty_error), error(activity, R.id.registration_firstname));
        assertEquals(activity.getString(R.string.validation_not_empty_error), error(activity, R.id.registration_lastname));
        assertEquals(activity.getString(R.string.validation_email_error), error(activity, R.id.registration_email));
        assertEquals(activity.getString(R.string.validation_password_error), error(activity, R.id.registration_password));

        type(activity, R.id.registration_firstname, "Anna");
        type(activity, R.id.registration_lastname, "Berg");
        type(activity, R.id.registration_email, "anna@example.com");
        type(activity, R.id.registration_password, "secret1");
        // Every field is valid except a repeat that differs from the password, so only the repeat
        // error remains and the earlier errors are cleared.
        type(activity, R.id.registration_password_repeat, "secret2");
        tap(activity, R.id.btn_register);
        assertEquals(activity.getString(R.string.validation_password_repeat_error), error(activity, R.id.registration_password_repeat));
        assertNull(error(activity, R.id.registration_firstname));
        // None of the rejected taps may have reached the backend.
        assertTrue(TestBackend.silent());
    }

    @Test
    public void aRefusedRegistrationShowsItsMessageAndDoesNotLogIn() throws Exception {
        // A 400 carrying the server's own error text still maps to the app's registration failure
        // message.
        TestBackend.on("POST /appservice/api/v1/Account/Register", 400, "{\"error\":\"Email 'anna@example.com' is already taken.\"}");
        fill("secret1");
        tap(activity, R.id.btn_register);
        TestBackend.next();
        assertEquals(activity.getString(R.string.registration_failure_message), answerDialogMessage());
        // After the refusal no token request follows.
        assertTrue(TestBackend.silent());
        assertNull(AppPreferences.getAccount(activity));
        assertFalse(activity.isFinishing());
    }

    private void fill(String password) throws Exception {
        type(activity, R.id.registration_firstname, "Anna");
        type(activity, R.id.registration_lastname, "Berg");
        type(activity, R.id.registration_email, "anna@example.com");
        type(activity, R.id.registration_password, password);
        type(activity, R.id.registration_password_repeat, password);
        // The checkbox tap comes last and enables the register button for the caller's tap.
        tap(activity, R.id.checkbox);
    }
}
