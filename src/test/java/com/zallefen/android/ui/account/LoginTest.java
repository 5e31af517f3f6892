/*
 * Exercises AccountActivity in login mode through its views, with TestBackend playing the app's
 * server and answering by method and path. Tests type into TextInputLayouts, tap buttons through
 * tap, read recorded requests with TestBackend.next, and then check AppPreferences and the dialog
 * that replaces the progress dialog. Facebook and Apple sign-in are driven by handing the activity
 * the result or redirect their pages would produce. The static helpers here and FACEBOOK_WORK are
 * reused by ProfileTest and RegistrationTest.
 */
package com.zallefen.android.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.google.android.material.textfield.TextInputLayout;
import com.zallefen.android.Host;
import com.zallefen.android.R;
import com.zallefen.android.TestBackend;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.ui.MainActivity;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/** The login screen: e-mail login, its failures, forgotten password, Facebook and Apple. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The server's token answer for a successful login; ProfileTest derives a variant from it by
     * replacing tok1 with tok2.
     */
    static final String LOGIN_DATA = "{\"access_token\":\"tok1\",\"email\":\"anna@example.com\",\"first_name\":\"Anna\","
            + "\"last_name\":\"Berg\",\"id\":\"u1\",\"language\":\"en\"}";
    /** The Facebook SDK's background work (its Graph requests to Facebook's host) is held here, not run. */
    static final List<Runnable> FACEBOOK_WORK = new ArrayList<>();

    private AccountActivity activity;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        // The executor is installed before any SDK use, so the SDK's background tasks are queued
        // into FACEBOOK_WORK instead of running.
        FacebookSdk.setExecutor(FACEBOOK_WORK::add);
        Host.startProviders();
        // The type extra selects the login form; RegistrationTest opens the same activity with
        // "registration".
        Intent intent = new Intent(TestBackend.context(), AccountActivity.class).putExtra("type", "login");
        activity = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
    }

    @Test
    public void emailLoginStoresTheTokenAndTheAccountAndOpensTheMainScreen() throws Exception {
        TestBackend.on("POST /appservice/token", 200, LOGIN_DATA);
        type(activity, R.id.login_email, "anna@example.com");
        type(activity, R.id.login_password, "secret1");
        tap(activity, R.id.btn_login);

        // The token request is form-encoded: the @ in the address is sent as %40, and the fields
        // follow grant_type in this order.
        assertEquals("grant_type=password&username=anna%40example.com&password=secret1", TestBackend.next().getBody().readUtf8());
        TestBackend.settle();
        assertEquals("tok1", AppPreferences.getToken(activity));
        assertEquals(LoginType.EMAIL, AppPreferences.getLoginType(activity));
        assertEquals("Anna", AppPreferences.getAccount(activity).getFirstName());
        assertTrue(activity.isFinishing());
        // getNextStartedActivity returns the first intent that was started, and it must be the
        // main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAWrongPasswordAndNoConnectionShowTheirMessages() throws Exception {
        // With both fields empty, one tap shows both validation errors, and the backend must
        // record no request.
        tap(activity, R.id.btn_login);
        assertEquals(activity.getString(R.string.validation_email_error), error(activity, R.id.login_email));
        assertEquals(activity.getString(R.string.validation_password_error), error(activity, R.id.login_password));
        assertTrue(TestBackend.silent());

        // A 400 is a refused login; it maps to the password/e-mail message, which differs from the
        // transport failure checked next.
        TestBackend.on("POST /appservice/token", 400, "{\"error\":\"The user name or password is incorrect.\"}");
        type(activity, R.id.login_email, "anna@example.com");
        type(activity, R.id.login_password, "wrong12");
        tap(activity, R.id.btn_login);
        TestBackend.next();
        TestBackend.settle();
        assertEquals(activity.getString(R.string.login_failure_password_email_message), answerDialogMessage());
        // A refused login leaves no account stored.
        assertNull(AppPreferences.getAccount(activity));

        // Every answer now drops the connection, so the same tap fails in transport; that must
        // give the generic failure message and leave the screen open.
        unreachable();
        tap(activity, R.id.btn_login);
        TestBackend.next();
        TestBackend.settle();
        assertEquals(activity.getString(R.string.login_failure_message), answerDialogMessage());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void forgottenPasswordAsksTheServerWithTheEmailAloneAndReportsTheAnswer() throws Exception {
        // The reset is asked for by GET with the address as a query parameter, and an empty 200
        // body counts as success.
        TestBackend.on("GET /appservice/api/v1/Account/ResetPassword", 200, "");
        type(activity, R.id.login_email, "anna@example.com");
        tap(activity, R.id.btn_forgotten_password);

        RecordedRequest request = TestBackend.next();
        assertEquals("anna@example.com", request.getRequestUrl().queryParameter("email"));
        TestBackend.settle();
        // The success message is formatted with the address that was sent.
        assertEquals(activity.getString(R.string.forgot_password_success_message, "anna@example.com"), answerDialogMessage());

        unreachable();
        tap(activity, R.id.btn_forgotten_password);
        TestBackend.next();
        TestBackend.settle();
        assertEquals(activity.getString(R.string.forgot_password_failure_message), answerDialogMessage());
    }

    @Test
    public void aForgottenPasswordAnsweredAfterTheScreenIsRecreatedIsTakenQuietly() throws Exception {
        // Every request, the reset included, gets its headers only after a 300 ms delay, so the
        // answer reaches the app after the recreate below.
        TestBackend.answer(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setHeadersDelay(300, TimeUnit.MILLISECONDS);
            }
        });
        ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class,
                new Intent(TestBackend.context(), AccountActivity.class).putExtra("type", "login")).setup();
        type(controller.get(), R.id.login_email, "anna@example.com");
        tap(controller.get(), R.id.btn_forgotten_password);
        controller.recreate(); // e.g. the device is turned while the answer is on its way
        TestBackend.next();
        TestBackend.settle();
        // The answer meant for the destroyed screen must not finish the new one.
        assertFalse(controller.get().isFinishing());
    }

    /**
     * Facebook's login runs in FacebookActivity (Facebook's app or web page: not here); its answer
     * is given back as the SDK's own result. The login then stops at the Graph profile request
     * (Facebook's host), which the SDK's executor holds: the login is stored, the screen stays.
     */
    @Test
    public void facebookLoginExchangesTheFacebookTokenForTheAppsLogin() throws Exception {
        // The app's server receives the Facebook token on this path and answers with the usual
        // login data.
        TestBackend.on("POST /appservice/api/v1/Account/ObtainLocalAccessToken", 200, LOGIN_DATA);
        tap(activity, R.id.btn_register_facebook);
        // The Facebook button starts FacebookActivity for a result, and the intent it used is
        // captured here.
        ShadowActivity.IntentForResult facebook = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), facebook.intent.getComponent().getClassName());

        // The login request the SDK packed into the launch intent; a result of the matching type
        // is built from it.
        Object request = facebook.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // A token that expires one hour (3600_000 ms) after now, issued now, with only the email
        // permission.
        AccessToken token = new AccessToken("fb-token", FacebookSdk.getApplicationId(), "fb-user",
                Collections.singleton("email"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                new Date(System.currentTimeMillis() + 3600_000), new Date(), null);
        // The result factory is not public, so it is looked up and opened by reflection, with the
        // request's runtime class as its first parameter type.
        Method createTokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        createTokenResult.setAccessible(true);
        // The extra key under which the SDK reads the result back from FacebookActivity.
        Intent answer = new Intent().putExtra("com.facebook.LoginFragment:Result",
                (Parcelable) createTokenResult.invoke(null, request, token));
        // receiveResult hands the answer to the activity as if FacebookActivity had returned
        // RESULT_OK.
        shadowOf(activity).receiveResult(facebook.intent, Activity.RESULT_OK, answer);

        // The test only checks that the Facebook token appears in the body, not the body's format.
        assertTrue(TestBackend.next().getBody().readUtf8().contains("fb-token"));
        TestBackend.settle();
        assertEquals(LoginType.FACEBOOK, AppPreferences.getLoginType(activity));
        assertEquals("tok1", AppPreferences.getToken(activity));
        // After a Facebook login the tutorials are marked never to show.
        assertTrue(AppPreferences.isTutorialsNeverShow(activity));
        assertFalse(FACEBOOK_WORK.isEmpty());
    }

    /** Apple's page is Apple's host: the WebView is given the redirect that page ends with. */
    @Test
    public void appleSignInStoresTheAccountOfTheRedirectAndCloses() throws Exception {
        // The Apple button opens a dialog whose content view holds the WebView as its first child.
        tap(activity, R.id.btn_register_apple);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // The first URL loaded is the authorization page, whose query carries the app's client id
        // and a state value.
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.apple_client_id), page.getQueryParameter("client_id"));
        // The test fixes only the length of the state, not its value.
        assertEquals(36, page.getQueryParameter("state").length());

        // Apple's own further pages load in the dialog; only the redirect is taken by the app.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(Uri.parse(page.getScheme() + "://" + page.getHost() + "/signin"))));
        // The redirect URI from resources, with the success flag, the token, the encoded address
        // and the names as query parameters.
        Uri redirect = Uri.parse(activity.getString(R.string.apple_redirect_uri) + "?success=true&token=apple-tok"
                + "&email=anna%40example.com&firstname=Anna&lastname=Berg");
        // Handing the redirect to the WebViewClient is what must store the login and close the
        // dialog; the return value is not checked.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(redirect));

        assertFalse(dialog.isShowing());
        assertEquals(LoginType.APPLE, AppPreferences.getLoginType(activity));
        assertEquals("apple-tok", AppPreferences.getToken(activity));
        assertEquals("Berg", AppPreferences.getAccount(activity).getLastName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Every request fails in transport. (TestBackend.DISCONNECT acts only on a new connection: on
     * one OkHttp kept alive, MockWebServer answers 200 with no body.)
     */
    static void unreachable() {
        // DISCONNECT_AFTER_REQUEST lets the server read the request, so TestBackend.next still
        // returns it, and then closes the socket without a response.
        TestBackend.answer(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
            }
        });
    }

    /**
     * A tap, as ButterKnife's debounced listeners take it: they ignore taps until a main-looper
     * task re-enables them (a static flag, left off when a test ends before that task runs).
     */
    public static void tap(Activity activity, int id) throws ReflectiveOperationException {
        // Idling first lets work posted by earlier taps finish before this tap.
        ShadowLooper.idleMainLooper();
        // The flag is a private static field, so it is set by reflection, with null as the
        // receiver.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        activity.findViewById(id).performClick();
    }

    /**
     * The text is set directly on the layout's EditText; no key events are sent.
     */
    static void type(Activity activity, int id, String text) {
        ((TextInputLayout) activity.findViewById(id)).getEditText().setText(text);
    }

    static String error(Activity activity, int id) {
        // getError is null when no error is shown, and that null is passed on for assertNull.
        CharSequence error = ((TextInputLayout) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** The message of the dialog that replaces the progress dialog once the answer is in. */
    static String answerDialogMessage() throws InterruptedException {
        // Waits up to 100 rounds, 50 ms apart (about 5 s), while the latest dialog is still a
        // ProgressDialog, then reads the message view of whichever dialog is latest.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() instanceof ProgressDialog; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Carries the given URL; the other fields are fixed to a main-frame POST redirect without a
     * user gesture.
     */
    private static WebResourceRequest request(Uri url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return url; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "POST"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
