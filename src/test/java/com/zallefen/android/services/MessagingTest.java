/*
 * Tests resolve the app's MESSAGING_EVENT service through the package manager, build it with
 * Robolectric and feed it RemoteMessages or NEW_TOKEN intents directly. The results are checked in
 * three places: notification id 1 in NotificationManager, MainActivity's handling of the tapped
 * intent, and the requests TestBackend records. Each test gets its own service instance, built in
 * setUp after the backend reset.
 */
package com.zallefen.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zallefen.android.Host;
import com.zallefen.android.R;
import com.zallefen.android.TestBackend;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.ui.MainActivity;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Push messages and tokens, delivered to the service that Android resolves for Firebase's
 * MESSAGING_EVENT, as firebase-messaging's ServiceStarter does.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    private Application app;
    /**
     * Typed only as FirebaseMessagingService; the concrete class comes from the package manager's
     * resolution.
     */
    private FirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        Host.startProviders();
        app = (Application) TestBackend.context();
        // setPackage limits resolution to the app's own services.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        ResolveInfo resolved = app.getPackageManager().resolveService(event, 0);
        // asSubclass throws if the resolved class is not a FirebaseMessagingService, so a wrong
        // manifest entry fails here.
        service = Robolectric.buildService(Class.forName(resolved.serviceInfo.name).asSubclass(FirebaseMessagingService.class), event).create().get();
    }

    @Test
    public void dataMessagesNotifyOnTheChannelOfTheirGroupAndOpenMainActivity() {
        // Each pair gives a group and the channel expected for it; "news" has no channel of its
        // own and lands on "Custom".
        String[][] groups = {{"weather", "Weather"}, {"beacon", "Beacon"}, {"news", "Custom"}};
        for (String[] group : groups) {
            service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                    .addData("title", "Title " + group[0]).addData("text", "Text").addData("group", group[0]).build());
            // Every message is read back from id 1, so each one replaces the previous one and the
            // check sees the latest.
            Notification shown = notification();
            assertEquals(group[1], shown.getChannelId());
            assertEquals("Title " + group[0], shown.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Text", shown.extras.getString(Notification.EXTRA_TEXT));
            Intent open = shadowOf(shown.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
            // The group is passed on to MainActivity as an extra of the tap intent.
            assertEquals(group[0], open.getStringExtra("group"));
        }
        // A message without data still notifies, with the app name as its title and the "Custom"
        // channel.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").build());
        assertEquals(app.getString(R.string.app_name), notification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Custom", notification().getChannelId());
    }

    @Test
    public void invitationCarriesItsListToMainActivityWhichOffersToAcceptIt() throws Exception {
        // A stored token makes the app count as logged in for the accept request below.
        AppPreferences.setToken(app, "jwt-1");
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("title", "Invitation").addData("group", "invitation")
                .addData("listId", "list-7").addData("listName", "Dolomites").addData("listOwner", "anna@example.org").build());
        Notification shown = notification();
        assertEquals("Custom", shown.getChannelId());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();

        // The running MainActivity (singleTop) gets the tap as a new intent.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first activity starts its restart; the activity built from that intent is the
        // running one that receives the tap through newIntent.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(first).getNextStartedActivity()).setup();
        main.newIntent(open);
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.menu_trip, ((BottomNavigationView) main.get().findViewById(R.id.bottomNavigation)).getSelectedItemId());
        // The dialog is the androidx type; android.app.AlertDialog supplies only the button
        // constant.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("anna@example.org wants to share the trip \"Dolomites\" with you.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Recorded requests come in order, so the loop skips earlier ones until the accept call
        // appears.
        RecordedRequest accept = TestBackend.next();
        while (!accept.getPath().contains("Acceptinvitation")) {
            accept = TestBackend.next();
        }
        // The list id travels as the tripplanerid query parameter.
        assertEquals("/appservice/api/v1/Tripplaner/AcceptinvitationOnTripplaner?tripplanerid=list-7", accept.getPath());
    }

    @Test
    public void newTokenIsSentToTheServerOnlyWhenLoggedIn() throws Exception {
        // Without a stored token, a new push token sends nothing to the server.
        service.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-0"));
        assertTrue(TestBackend.silent());

        AppPreferences.setToken(app, "jwt-1");
        service.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-1"));
        RecordedRequest sent = TestBackend.next();
        // Method and path are joined so one assertion checks both.
        assertEquals("PUT /appservice/api/v1/Account/AddPushInfo", sent.getMethod() + " " + sent.getPath());
        assertEquals("Bearer jwt-1", sent.getHeader("Authorization"));
        String body = sent.getBody().readUtf8();
        // The language is "en" because no language preference is set in this test.
        assertTrue(body, body.contains("\"push_token\":\"token-1\"") && body.contains("\"device_type\":\"Android\"") && body.contains("\"language\":\"en\""));
    }

    /**
     * Every message in these tests is read from notification id 1.
     */
    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }
}
